// Stand-in for android.databinding.ObservableInt of the data binding runtime (library 3.1):
// one observable int; set() tells the observers when the value changes.
package android.databinding;

public class ObservableInt extends BaseObservable {

    private int value;

    public ObservableInt() {
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
