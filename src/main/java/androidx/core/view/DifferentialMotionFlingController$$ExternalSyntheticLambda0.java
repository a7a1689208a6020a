package androidx.core.view;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

/**
 * Continuation of the sign-in failure handlers (the callers pass classId 9): turns the sorted
 * sign-in providers of an email into its top provider, the first one, or null when the email has
 * none. A failed lookup stays failed with its own exception.
 */
public final /* synthetic */ class DifferentialMotionFlingController$$ExternalSyntheticLambda0
        implements Continuation<List<String>, Task<String>> {
    public final /* synthetic */ int $r8$classId;

    public /* synthetic */ DifferentialMotionFlingController$$ExternalSyntheticLambda0(int classId) {
        this.$r8$classId = classId;
    }

    @Override
    public final Task<String> then(Task<List<String>> task) {
        if (!task.isSuccessful()) {
            return Tasks.forException(task.getException());
        }
        List<String> providers = task.getResult();
        return Tasks.forResult(providers.isEmpty() ? null : providers.get(0));
    }
}
