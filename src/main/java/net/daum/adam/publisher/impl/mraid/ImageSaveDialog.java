/*
 * Shows a dialog that waits for a bitmap download, previews the image and saves it to the device's
 * image gallery. As a Handler it receives results: what 1 means the download failed or stopped,
 * and what 2 carries the Bitmap in obj, with a "uri" string in the message data. Each result moves
 * the dialog between progress, failed, cancelled and complete states and rewires the positive
 * button as retry or save. The texts default to built-in strings and can be replaced through the
 * Bundle given to the constructor.
 */
package net.daum.adam.publisher.impl.mraid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import net.daum.adam.publisher.impl.loader.ResourceLoader;

final class ImageSaveDialog extends Handler {

	/**
	 * Caps user retries. With retryCount starting at 0, each of the first five failures offers a
	 * retry, and the sixth failure shows the cancelled state.
	 */
	private static final int MAX_ATTEMPTS = 5;
	/**
	 * Dialog states passed to updateDialogState.
	 */
	private static final int STATE_CANCELLED = -2;
	private static final int STATE_FAILED = -1;
	private static final int STATE_PROGRESS = 0;
	private static final int STATE_COMPLETE = 1;

	// 메세지 정의
	private String completeMessage = "저장이 완료되었습니다.";
	private String failureMessage = "이미지 로드에 실패했습니다.\n다시 시도하시겠습니까?";
	private String progressMessage = "이미지를 내려받는 중입니다.\n잠시만 기다려주세요.";
	private String cancelMessage = "이미지를 내려받을 수 없습니다.";
	private String dialogTitle = "이미지 저장하기";
	private String saveButtonLabel = "저장하기";
	private String cancelButtonLabel = "취소";
	private String retryButtonLabel = "다시받기";

	// 변수 선언
	private int retryCount = 0;

	private final AlertDialog dialog;
	private final Button actionButton;
	private final ImageView imageView;
	/**
	 * Held weakly so the dialog does not keep the controller alive; the later uses in onCancel and
	 * handleMessage check it for null.
	 */
	private final WeakReference<AdViewController> controllerRef;
	private final Context context;
	/**
	 * Frame that wraps imageView inside the dialog, taken from its parent after show.
	 */
	private FrameLayout dialogContainer;

	// 생성자
	public ImageSaveDialog(AdViewController controller, Bundle dialogProperties)
			throws NullPointerException {
		if (controller != null) {
			controllerRef = new WeakReference<AdViewController>(controller);
		} else {
			throw new NullPointerException(
					"MraidViewController cannot be null");
		}

		context = controllerRef.get().getContext();

		if (context == null) {
			throw new NullPointerException("Context cannot be null");
		}

		// Bundle.getString returns null for absent keys, so each default text stays unless the
		// bundle supplies a value.
		if (dialogProperties != null) {
			if (dialogProperties.getString("completeMessage") != null) {
				this.completeMessage = dialogProperties
						.getString("completeMessage");
			}
			if (dialogProperties.getString("failureMessage") != null) {
				this.failureMessage = dialogProperties
						.getString("failureMessage");
			}

			if (dialogProperties.getString("progressMessage") != null) {
				this.progressMessage = dialogProperties
						.getString("progressMessage");
			}

			if (dialogProperties.getString("cancelMessage") != null) {
				this.cancelMessage = dialogProperties.getString("cancelMessage");
			}

			if (dialogProperties.getString("dialogTitle") != null) {
				this.dialogTitle = dialogProperties.getString("dialogTitle");
			}

			if (dialogProperties.getString("saveButtonLabel") != null) {
				this.saveButtonLabel = dialogProperties
						.getString("saveButtonLabel");
			}

			if (dialogProperties.getString("cancelButtonLabel") != null) {
				this.cancelButtonLabel = dialogProperties
						.getString("cancelButtonLabel");
			}

			if (dialogProperties.getString("retryButtonLabel") != null) {
				this.retryButtonLabel = dialogProperties
						.getString("retryButtonLabel");
			}
		}

		imageView = new ImageView(context);

		// show() ends the chain because the positive button and the views around imageView exist
		// only after the dialog is shown, and the two lookups below need them.
		dialog = new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.stat_sys_download)
				.setTitle(dialogTitle).setMessage(progressMessage)
				.setView(imageView).setCancelable(true)
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						AdViewController controller = controllerRef.get();

						// Closing is reported only when the controller is still alive and its view
						// is in the default state.
						if (controller != null
								&& controller.getViewState().isDefault()
								&& controller.getAdView().getOnCloseListener() != null) {
							controller.getAdView().getOnCloseListener().onClose();
						}
					}
				})
				.setPositiveButton(this.saveButtonLabel, null)
				.setNegativeButton(cancelButtonLabel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						}).show();

		// 여기서는 imageView순수참조하여 다른 뷰들을 fetch하지 않는다.
		dialogContainer = (FrameLayout) imageView.getParent();

		// positive button click action 은 최초기동시에는 AlertDialog 에 의해 dialog 를 dismiss 시킨다.
		// 이를 구별하기 위해 다른 레퍼런스를 잡아둔다.
		actionButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

		// Saving stays locked until a result arrives; updateDialogState enables the button only
		// for the failed and complete states.
		actionButton.setEnabled(false);
	}

	// 상태에 따라 다이얼로그 갱신
	private void updateDialogState(int state) {
		// Does nothing once the dialog is gone, so late download results change nothing.
		if (dialog != null && dialog.isShowing()) {
			// 모든 상태에서 기본 버튼 비활성화
			actionButton.setEnabled(false); // 이미지 로드 진행/대기 중에는 잠금

			switch (state) {
			// Cancelled is final: the button stays disabled, so no further retry can start.
			case STATE_CANCELLED:
				dialog.setIcon(android.R.drawable.ic_dialog_alert);
				dialog.setMessage(cancelMessage);
				break;
			case STATE_FAILED:
				dialog.setIcon(android.R.drawable.ic_dialog_alert);
				dialog.setMessage(failureMessage);
				actionButton.setEnabled(true); // 재시도 버튼 활성화
				actionButton.setText(retryButtonLabel);
				break;
			case STATE_PROGRESS:
				dialog.setIcon(android.R.drawable.stat_sys_download);
				dialog.setMessage(progressMessage);
				actionButton.setText(saveButtonLabel);
				break;
			case STATE_COMPLETE:
				dialog.setIcon(android.R.drawable.ic_menu_gallery);
				dialog.setMessage(null);
				actionButton.setEnabled(true); // 로드 완료시 버튼 활성화
				break;
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		final AdViewController controller = controllerRef.get();
		// Drops the message when it has no data bundle or when the controller has already been
		// collected.
		if (msg.getData() == null || controller == null || context == null) {
			return;
		}

		final String uri = msg.getData().getString("uri");

		if (dialog.isShowing()) {
			switch (msg.what) {
			// ResourceLoader 다운로드 실패/중단시
			case 1:
				if (dialog.isShowing()) {
					// The retry listener replaces the button's default dismiss behaviour, so a
					// click reloads the same uri into this handler without closing the dialog.
					if (retryCount < MAX_ATTEMPTS) {
						updateDialogState(STATE_FAILED);
						actionButton.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Counted at click time, so retryCount equals the number of
								// retries already started.
								retryCount++;
								updateDialogState(STATE_PROGRESS);
								new ResourceLoader(ImageSaveDialog.this)
										.loadBitmap(uri);
							}
						});
					} else {
						updateDialogState(STATE_CANCELLED);
					}
				}
				break;
			// ImageUri 다운로드 완료시
			case 2:
				// A what-2 message without a Bitmap in obj is ignored and leaves the dialog as it
				// was.
				if (msg.obj instanceof Bitmap) {
					updateDialogState(STATE_COMPLETE);
					final Bitmap obj = (Bitmap) msg.obj;
					imageView.setImageBitmap(obj);
					imageView.setAdjustViewBounds(true);

					try {
						// Hides the second child, if any, of the view two levels above the image
						// frame. A missing parent raises NullPointerException, which is swallowed
						// so that the preview still shows.
						ViewGroup dialogContainerParentParent = (ViewGroup) ((ViewGroup) dialogContainer
								.getParent()).getParent();

						if (dialogContainerParentParent.getChildAt(1) != null) {
							dialogContainerParentParent.getChildAt(1).setVisibility(View.GONE);
						}
					} catch (NullPointerException e) {
					}

					imageView.postInvalidate();

					actionButton
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
								    
									// insertImage returns null when storing fails, so the
									// completion toast appears only on success. The dialog is
									// cancelled either way, which runs onCancel and may fire the
									// close listener.
									if (MediaStore.Images.Media.insertImage(
											context.getContentResolver(), obj,
											null, null) != null) {
										Toast.makeText(context, completeMessage, Toast.LENGTH_SHORT).show();
									}
									dialog.cancel();  // FIXME : 새로 교체시 onCancel에 의한 OnCloseEvent 호출을 방지할 필요가 생길 수 있음
								}
							});
				}
				break;
			}
		}
	}
}
