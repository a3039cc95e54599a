package lambdas;

import kotlin.jvm.internal.Lambda;

/**
 * Base of the queued tasks: a Kotlin lambda of the given arity, so a task can be handed to
 * QueueManager.runIncoming as a function.
 */
@SuppressWarnings("rawtypes")
public abstract class LambdaBase extends Lambda {
    /**
     * Arity is the number of arguments the task takes when invoked.
     */
    public LambdaBase(int arity) {
        super(arity);
    }
}
