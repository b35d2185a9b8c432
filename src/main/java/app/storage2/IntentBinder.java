package app.storage2;

import android.content.Intent;

/**
 * Public instance fields of a subclass are written to and read from intent extras, keyed by field
 * name.
 */
public class IntentBinder {
    public void restoreFields(Intent intent) {
        FieldBinder.restoreFields(this, new IntentExtras(intent));
    }

    public void saveFields(Intent intent) {
        FieldBinder.saveFields(this, new IntentExtras(intent));
    }
}
