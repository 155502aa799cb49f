package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.images.cropImage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import br.com.zalbenia.escolaemmovimento.galatas.R;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.ui.common.activity.BaseActivityFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

/**
 * Activity que exibe o crop de uma imagem, com opções como rotacionar
 * e definir um formato para o crop.
 */
public class CropImageActivity extends BaseActivityFragment implements
        CropImageView.OnCropImageCompleteListener {

    @BindView(R.id.crop_image_view)
    public CropImageView mCropImageView;

    /**
     * Cria um novo uri temporário de imagem.
     * @param context o Contexto de execução.
     * @return O Uri criado temporariamente, ou null em caso de erro.
     */
    private Uri createTempImageUri(Context context) {
        // The file is created in app-private storage from context.getFilesDir(), named with an
        // IMG_ prefix and a .jpeg suffix. An IOException is only printed, and the caller gets null
        // instead of an exception.
        try {
            return Uri.fromFile(
                    File.createTempFile("IMG_", ".jpeg", context.getFilesDir()));
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Inicia uma instância da activity.
     *
     * @param activity a Activity
     * @param data     O Uri da imagem a ser cortada.
     * @param code     O código de requisição.
     */
    public static void startCropImage(final Activity activity, final Uri data, final int code) {
        // The image uri travels as intent data. The caller receives the result in onActivityResult
        // under the given request code.
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.setData(data);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Inicia uma instância da activity.
     * @param activity a Activity.
     * @param data O Uri da imagem a ser cortada.
     * @param isSquareShape Boolean se tem o formato quadrado.
     * @param code O código de requisição.
     */
    public static void startCropImageWithShape(final Activity activity, final Uri data,
                                               final boolean isSquareShape, final int code) {
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.setData(data);
        // This key must match the one read in onCreate. When the extra is absent, onCreate reads
        // it as false.
        intent.putExtra("EXTRA_CROP_SQUARE_SHAPE", isSquareShape);
        activity.startActivityForResult(intent, code);
    }

    /**
     * Salva a imagem crop.
     */
    @OnClick(R.id.crop_image_save_button)
    public void onSaveCropImageButtonClick() {
        saveCroppedImage();
    }

    /**
     * Rotaciona a imagem a 90 graus.
     */
    @OnClick(R.id.crop_image_rotate_button)
    public void onRotateImageButtonClick() {
        mCropImageView.rotateImage(90);
    }

    /**
     * Define a saída do crop como cancelado.
     */
    @OnClick(R.id.crop_image_cancel_button)
    public void onCancelCropImageButtonClick() {
        // Cancelling returns RESULT_CANCELED with no data intent.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Salva a imagem em um caminho temporario.
     */
    private void saveCroppedImage() {
        // Output is JPEG at quality 80, scaled to fit within 1280x1280 while keeping the aspect
        // ratio. For example, a 4000x3000 crop comes out 1280x960. The result arrives
        // asynchronously in onCropImageComplete. Without a file to write to, the error is shown
        // and the screen stays.
        Uri saveUri = createTempImageUri(this);
        if (saveUri == null) {
            showError(null);
            return;
        }
        mCropImageView.saveCroppedImageAsync(
                saveUri,
                Bitmap.CompressFormat.JPEG,
                80,
                1280,
                1280,
                CropImageView.RequestSizeOptions.RESIZE_INSIDE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_to_upload_activity);
        ButterKnife.bind(this);

        Uri data = getIntent().getData();
        boolean isSquareShape = getIntent().getBooleanExtra("EXTRA_CROP_SQUARE_SHAPE", false);
        // The image loads asynchronously. The listener registered next receives the result of a
        // later saveCroppedImageAsync.
        mCropImageView.setImageUriAsync(data);
        mCropImageView.setOnCropImageCompleteListener(this);
        // Only the square option changes the crop view. Without the extra, the view keeps its
        // defaults.
        if (isSquareShape) {
            mCropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
            mCropImageView.setAspectRatio(1, 1);
        }

        setStatusBarColor(ContextCompat.getColor(this, android.R.color.black));
    }

    @Override
    public void onCropImageComplete(final CropImageView view,
                                    final CropImageView.CropResult result) {
        // Both outcomes finish the activity. On failure the caller gets RESULT_CANCELED and no
        // uri.
        if (!result.isSuccessful()) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            intent.setData(result.getUri());
            setResult(RESULT_OK, intent);
        }
        finish();
    }

}
