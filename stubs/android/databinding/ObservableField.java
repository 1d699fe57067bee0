// Stand-in for android.databinding.ObservableField of the data binding runtime (library 3.1):
// one observable value; set() tells the observers when the value changes.
package android.databinding;

public class ObservableField<T> extends BaseObservable {

    private T value;

    public ObservableField() {
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        if (value != this.value && (value == null || !value.equals(this.value))) {
            this.value = value;
            notifyChange();
        }
    }
}
