/*
 * Converts StudentData to and from a JSON array of {"id","name"} objects, pairing the two lists by
 * index. JSON errors in either direction become an IllegalArgumentException.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.mappers;

import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.students.StudentData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * StudentData as JSON: [{"id", "name"}], as GET /students answers.
 */
public final class StudentDataMapper {

    private StudentDataMapper() {
    }

    /** An empty StudentData for null. */
    public static StudentData fromJson(String json) {
        StudentData data = new StudentData();
        // null gives an empty result rather than an error. A malformed array, or an entry missing
        // id or name, throws.
        if (json == null) {
            return data;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject student = array.getJSONObject(i);
                data.add(student.getInt("id"), student.getString("name"));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return data;
    }

    public static String toJson(StudentData data) {
        JSONArray array = new JSONArray();
        try {
            // ids and names are read at the same index, so ids [3, 7] with names ["A", "B"] give
            // [{"id":3,"name":"A"},{"id":7,"name":"B"}]. The names list must be at least as long
            // as ids.
            for (int i = 0; i < data.getIds().size(); i++) {
                array.put(new JSONObject().put("id", data.getIds().get(i)).put("name", data.getNames().get(i)));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return array.toString();
    }
}
