package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources;

import org.parceler.Parcel;

/**
 * The words the recipients screen uses for the school's students.
 */
@Parcel
public class Translations {

    String students;

    public Translations() {
    }

    public Translations(String students) {
        this.students = students;
    }

    public String getStudents() {
        return students;
    }
}
