// Stand-in for android.databinding.ObservableBoolean of the data binding runtime (library 3.1):
// one observable boolean; set() tells the observers when the value changes.
package android.databinding;

public class ObservableBoolean extends BaseObservable {

    private boolean value;

    public ObservableBoolean() {
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
