package app.anim;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Transition2 {
    /**
     * Creates the in-animation of the target view. If the transition do not intend to do in-animation,
     * <code>null</code> will be returned.
     */
    @Nullable Animator createIn(@NonNull ViewGroup parent, @NonNull View target);
    /**
     * Creates the out-animation; it may also be null, so callers must handle that.
     */
    @Nullable Animator createOut(@NonNull ViewGroup parent, @NonNull View target);
}
