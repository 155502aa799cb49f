package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attendance.summary;

/** A requisition as a list of requisitions shows it. */
public class RequisitionSummary {
}
