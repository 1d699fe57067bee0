// Stand-in for android.databinding.DataBindingComponent of the data binding runtime (library 3.1):
// the component the bindings are built with; the app's own component implements it.
package android.databinding;

public interface DataBindingComponent {
}
