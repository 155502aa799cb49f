/*
 * Receives a wrapped NewsToPostRequest and a request code, and edits either the request's schedule
 * date or its read confirmation. When OK is pressed, it returns the wrapped request with result
 * code -20. The Companion starts the screen for a result and hands out the two request codes.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.sendMessages.dialogs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.models.postMessage.NewsToPostRequest;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.BaseActivity;

import java.util.Locale;

import org.parceler.Parcels;

/**
 * Edits a message's schedule date or its read confirmation, by request code.
 */
public class ConfigSendMessageActivity extends BaseActivity {

    public static final Companion Companion = new Companion();

    /**
     * The schedule mode's code. The confirmation code is one more, 2002, and any code other than
     * 2001 opens confirmation mode.
     */
    private static final int SCHEDULE = 2001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_send_message_activity);
        NewsToPostRequest request = Parcels.unwrap(getIntent().getParcelableExtra("REQUEST_NEWS"));
        // A missing extra reads as 0, so it also opens confirmation mode.
        boolean schedule = getIntent().getIntExtra("EXTRA_REQUEST_CODE", 0) == SCHEDULE;
        DatePicker date = findViewById(R.id.config_message_date);
        CheckBox confirmation = findViewById(R.id.config_message_confirmation);
        setTitle(schedule ? R.string.post_message_schedule : R.string.post_message_confirmation);
        (schedule ? confirmation : date).setVisibility(View.GONE);
        // The checkbox starts from the request's value; in schedule mode it is hidden and its
        // value is not written back.
        confirmation.setChecked(request.isReadConfirmation());
        findViewById(R.id.config_message_ok).setOnClickListener(v -> {
            if (schedule) {
                // DatePicker months count from 0, hence the +1: month 0 and day 7 give "-01-07".
                // Locale.US keeps the digits ASCII, and %04d pads the year to four digits.
                request.setScheduleDate(String.format(Locale.US, "%04d-%02d-%02d", date.getYear(), date.getMonth() + 1, date.getDayOfMonth()));
            } else {
                request.setReadConfirmation(confirmation.isChecked());
            }
            // The caller must look for result code -20, not RESULT_OK; leaving by back sets no
            // result and no data.
            setResult(-20, new Intent().putExtra("REQUEST_NEWS", Parcels.wrap(request)));
            finish();
        });
    }

    public static final class Companion {

        public void start(Activity activity, NewsToPostRequest request, int requestCode) {
            // The code goes both into the extra that onCreate reads for the mode and into
            // startActivityForResult.
            activity.startActivityForResult(new Intent(activity, ConfigSendMessageActivity.class)
                    .putExtra("REQUEST_NEWS", Parcels.wrap(request)).putExtra("EXTRA_REQUEST_CODE", requestCode), requestCode);
        }

        public int getScheduleRequestCode() {
            return SCHEDULE;
        }

        public int getConfirmationRequestCode() {
            return SCHEDULE + 1;
        }
    }
}
