/*
 * Connects a CropImageActivity to its layout. The constructor sets up the parent binding first,
 * stores the crop view in the activity's field and sends each button's clicks to the matching
 * activity method. unbind undoes this and releases the parent binding last. The three button views
 * are kept in fields only so unbind can remove their listeners.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.cropImage;

import android.view.View;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.BaseActivityFragment_ViewBinding;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.theartofdev.edmodo.cropper.CropImageView;

public class CropImageActivity_ViewBinding extends BaseActivityFragment_ViewBinding {

    private CropImageActivity target;

    private View cancelButton;
    private View saveButton;
    private View rotateButton;

    public CropImageActivity_ViewBinding(final CropImageActivity target, final View source) {
        super(target, source);
        this.target = target;

        // findRequiredViewAsType throws, naming the quoted field, if the layout lacks this id or
        // the view is not a CropImageView, so a layout mismatch shows up at bind time.
        target.mCropImageView = Utils.findRequiredViewAsType(source, R.id.crop_image_view, "field 'mCropImageView'", CropImageView.class);
        cancelButton = Utils.findRequiredView(source, R.id.crop_image_cancel_button, "method 'onCancelCropImageButtonClick'");
        // Each button gets a debouncing listener whose doClick forwards to the activity, so the
        // activity's handlers hold no listener code.
        cancelButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onCancelCropImageButtonClick();
            }
        });
        saveButton = Utils.findRequiredView(source, R.id.crop_image_save_button, "method 'onSaveCropImageButtonClick'");
        saveButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onSaveCropImageButtonClick();
            }
        });
        rotateButton = Utils.findRequiredView(source, R.id.crop_image_rotate_button, "method 'onRotateImageButtonClick'");
        rotateButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(final View view) {
                target.onRotateImageButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind finds target null and throws. Clearing the field and the listeners
        // removes every reference from the views back to the activity.
        CropImageActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mCropImageView = null;

        cancelButton.setOnClickListener(null);
        cancelButton = null;
        saveButton.setOnClickListener(null);
        saveButton = null;
        rotateButton.setOnClickListener(null);
        rotateButton = null;
        super.unbind();
    }
}
