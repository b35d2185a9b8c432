/*
 * Base for objects whose public fields travel as Intent extras: each method wraps the intent in
 * IntentExtras and hands this object to FieldBinder. putExtras, putInto, writeTo and applyTo all
 * save; loadFromIntent restores.
 */
package app.storage2;

import android.content.Intent;

public class IntentBinder {
    public void restoreFields(Intent intent) {
        FieldBinder.restoreFields(this, new IntentExtras(intent));
    }

    public void saveFields(Intent intent) {
        FieldBinder.saveFields(this, new IntentExtras(intent));
    }

    // The names the screens call for the same two steps.

    public void putExtras(Intent intent) {
        saveFields(intent);
    }

    public void putInto(Intent intent) {
        saveFields(intent);
    }

    public void writeTo(Intent intent) {
        saveFields(intent);
    }

    public void applyTo(Intent intent) {
        saveFields(intent);
    }

    public void loadFromIntent(Intent intent) {
        restoreFields(intent);
    }
}
