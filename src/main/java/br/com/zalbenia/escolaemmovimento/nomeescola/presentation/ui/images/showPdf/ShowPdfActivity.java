/*
 * Hosts a full-screen PDF viewer. startShowPdf puts the Parcels-wrapped file descriptor in the
 * intent. onCreate passes all intent extras as the arguments of a new ShowPdfFragment, shows it in
 * the container and sets up the toolbar with the fixed PDF title. Menu creation and item selection
 * are forwarded to that fragment, so pdfFragment must be assigned in onCreate before the menu is
 * built.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.showPdf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.attachments.FileDescriptor;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.BaseActivityFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.parceler.Parcels;

/**
 * Activity para ver um pdf em tela cheia.
 */
public class ShowPdfActivity
        extends BaseActivityFragment {

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    /**
     * Inicia a activity de exibição do pdf.
     * @param context a Activity de origem.
     * @param fileDescriptor o arquivo pdf a ser exibido.
     */
    public static void startShowPdf(final Activity context, final FileDescriptor fileDescriptor) {
        Intent intent = new Intent(context, ShowPdfActivity.class);
        // This key must match the one the fragment unwraps in onViewCreated, since the fragment
        // receives these extras unchanged as its arguments.
        intent.putExtra("EXTRA_FILE_DESCRIPTOR", Parcels.wrap(fileDescriptor));
        context.startActivity(intent);
    }

    private ShowPdfFragment pdfFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_activity);
        ButterKnife.bind(this);
        pdfFragment = ShowPdfFragment.newInstance(getIntent().getExtras());
        showFragment(pdfFragment, R.id.main_activity_fragment_container, ShowPdfFragment.class.getSimpleName());
        setupToolbar(getResources().getString(R.string.pdf_images_title), mToolbar, false);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The fragment inflates its own items straight into the activity's menu.
        pdfFragment.onCreateOptionsMenu(menu, getMenuInflater());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button navigates back. Any other item goes first to the fragment
            // and then to the default handling.
            case android.R.id.home:
                navigateBack();
                return true;
            default:
                pdfFragment.onMenuItemSelected(item);
                return super.onOptionsItemSelected(item);
        }
    }
}
