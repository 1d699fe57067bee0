// Stand-in for android.databinding.ViewStubProxy of the data binding runtime (library 3.1):
// stands for a ViewStub in a binding until it is inflated, then binds the inflated layout.
package android.databinding;

import android.view.View;
import android.view.ViewStub;

public class ViewStubProxy {

    private ViewStub viewStub;
    private ViewDataBinding viewDataBinding;
    private View root;
    private ViewDataBinding containingBinding;

    public ViewStubProxy(ViewStub viewStub) {
        this.viewStub = viewStub;
        this.viewStub.setOnInflateListener(new ViewStub.OnInflateListener() {
            @Override
            public void onInflate(ViewStub stub, View inflated) {
                root = inflated;
                viewDataBinding = DataBindingUtil.bind(containingBinding.mBindingComponent, inflated, stub.getLayoutResource());
                ViewStubProxy.this.viewStub = null;
                containingBinding.invalidateAll();
                containingBinding.forceExecuteBindings();
            }
        });
    }

    /** The binding that holds this proxy: the inflated layout is bound with its component. */
    public void setContainingBinding(ViewDataBinding containingBinding) {
        this.containingBinding = containingBinding;
    }

    public boolean isInflated() {
        return root != null;
    }

    /** The inflated layout's root view, or null before inflation. */
    public View getRoot() {
        return root;
    }

    /** The inflated layout's binding, or null before inflation or when the layout has none. */
    public ViewDataBinding getBinding() {
        return viewDataBinding;
    }

    /** The ViewStub, or null once it has been inflated. */
    public ViewStub getViewStub() {
        return viewStub;
    }
}
