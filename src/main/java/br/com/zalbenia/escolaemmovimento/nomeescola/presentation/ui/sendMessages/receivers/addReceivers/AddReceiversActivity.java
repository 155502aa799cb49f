/*
 * Lets the user check students as recipients. The prior choice arrives as StudentData JSON, and
 * the title comes from a wrapped Translations. The student list is fetched from "/students" off
 * the main thread, shown as a multiple-choice list, and pre-checked from the prior choice.
 * Pressing OK builds the checked students into a new StudentData and returns it as JSON with
 * result code -20, plus a flag telling whether the choice differs from the one passed in.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.sendMessages.receivers.addReceivers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.api.ApiClient;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.mappers.StudentDataMapper;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.resources.Translations;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.students.StudentData;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.BaseActivityFragment;
import br.com.zalbenia.escolaemmovimento.nomeescola.utils.BackgroundTask;

import org.parceler.Parcels;

/**
 * Chooses recipients among the students; "EXTRA_SELECTED" (StudentData JSON) comes checked.
 */
public class AddReceiversActivity extends BaseActivityFragment {

    public static final Companion Companion = new Companion();

    private ListView listView;
    /**
     * Null until the fetch succeeds; pressing OK before that, or after a failed fetch, finishes
     * with no result.
     */
    private StudentData students;
    /**
     * Its ids are read both when checking rows and when computing the change flag, so the parse
     * must yield an object.
     */
    private StudentData selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_receivers_activity);
        // The screen title is the students label from the passed Translations.
        setTitle(((Translations) Parcels.unwrap(getIntent().getParcelableExtra("EXTRA_TRANSLATIONS"))).getStudents());
        selected = StudentDataMapper.fromJson(getIntent().getStringExtra("EXTRA_SELECTED"));
        listView = findViewById(R.id.add_receivers_list);
        findViewById(R.id.add_receivers_ok).setOnClickListener(v -> returnChoice());
        ApiClient apiClient = getAppComponent().apiClient();
        // The JSON array is turned back into a string because the mapper parses from text.
        BackgroundTask.run(() -> StudentDataMapper.fromJson(apiClient.getArray("/students").toString()),
                new BackgroundTask.Callback<StudentData>() {
                    @Override
                    public void onSuccess(StudentData result) {
                        students = result;
                        listView.setAdapter(new ArrayAdapter<>(AddReceiversActivity.this,
                                android.R.layout.simple_list_item_multiple_choice, result.getNames()));
                        // Row i is student i of the fetched data, so checks map by index; a row is
                        // checked when its id is in the prior choice.
                        for (int i = 0; i < result.getIds().size(); i++) {
                            listView.setItemChecked(i, selected.getIds().contains(result.getIds().get(i)));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        showError(e);
                    }
                });
    }

    /**
     * Collects the checked rows in list order. For example, rows with ids 4, 7 and 9 with rows 0
     * and 2 checked give ids 4 and 9, and the change flag is false when the prior ids equal those.
     */
    private void returnChoice() {
        if (students != null) {
            StudentData choice = new StudentData();
            for (int i = 0; i < students.getIds().size(); i++) {
                if (listView.isItemChecked(i)) {
                    choice.add(students.getIds().get(i), students.getNames().get(i));
                }
            }
            setResult(-20, new Intent().putExtra("REQUEST_STUDENT_DATA", StudentDataMapper.toJson(choice))
                    .putExtra("REQUEST_STUDENT_FORCE_UPDATE", !choice.getIds().equals(selected.getIds())));
        }
        finish();
    }

    public static final class Companion {

        public void start(Activity activity, String selected, Translations translations) {
            // Starts the picker for a result under the fixed request code 1.
            activity.startActivityForResult(new Intent(activity, AddReceiversActivity.class)
                    .putExtra("EXTRA_SELECTED", selected).putExtra("EXTRA_TRANSLATIONS", Parcels.wrap(translations)), 1);
        }
    }
}
