/*
 * Abstract binding for the export dialog layout. It exposes the dialog's buttons, progress bar,
 * status, title and message texts, and an included TrackDetailsBinding, plus a protected
 * ExportViewModel field for the concrete subclass to bind from. Unlike the other bindings here, it
 * declares three observed fields, so its subclass can watch three observable values.
 */
package net.ralvivik.riffstudio.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ralvivik.riffplayer.R;
import net.ralvivik.riffstudio.export.ExportViewModel;

public abstract class ExportDialogBinding extends ViewDataBinding {

	//**********************************************************************//

	public final ImageView closeButton;

	public final Button shareButton;

	public final Button saveButton;

	public final ProgressBar progressBar;

	public final Button cancelButton;

	public final RelativeLayout contentContainer;

    /**
     * This is the binding of an included layout rather than a plain view.
     */
    public final TrackDetailsBinding exportState;

    public final TextView statusText;

	public final Button retryButton;

	public final Button openButton;

	public final TextView titleText;

	public final TextView messageText;

    //**********************************************************************//

	protected ExportViewModel exportPresenter;

	//**********************************************************************//

    protected ExportDialogBinding(DataBindingComponent bindingComponent, View root_,
								  ImageView closeButton,
								  Button shareButton,
								  Button saveButton,
								  ProgressBar progressBar,
								  Button cancelButton,
								  RelativeLayout contentContainer,
								  TrackDetailsBinding exportState,
								  TextView statusText,
								  Button retryButton,
								  Button openButton,
								  TextView titleText,
								  TextView messageText) {
		// Three observed local fields, where the simpler bindings declare zero.
		super(bindingComponent, root_, 3);
		this.closeButton = closeButton;
		this.shareButton = shareButton;
		this.saveButton = saveButton;
		this.progressBar = progressBar;
		this.cancelButton = cancelButton;
		this.contentContainer = contentContainer;
		this.exportState = exportState;
		// Links the included binding to this one as its container.
		setContainedBinding(this.exportState);
		this.statusText = statusText;
		this.retryButton = retryButton;
		this.openButton = openButton;
		this.titleText = titleText;
		this.messageText = messageText;
	}

	//**********************************************************************//

	public static ExportDialogBinding inflate(LayoutInflater inflater, ViewGroup root_) {
		// attachToRoot is false, so the caller attaches the returned root; root_ still supplies
		// the layout params, and the default binding component is used.
		return DataBindingUtil.inflate(inflater, R.layout.fragment_dialog_export, root_, false, DataBindingUtil.getDefaultComponent());
	}

    //**********************************************************************//

} // ..class
