package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.students;

import java.util.ArrayList;
import java.util.List;

/**
 * Students (a message's recipients): ids and names, in the same order.
 */
public class StudentData {

    private final List<Integer> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    public void add(int id, String name) {
        ids.add(id);
        names.add(name);
    }

    public List<Integer> getIds() {
        return ids;
    }

    public List<String> getNames() {
        return names;
    }
}
