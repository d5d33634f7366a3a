/*
 * Chooses once, when the class initializes, which Delay the shared delay field holds. The main
 * dispatcher is used only when the kotlinx.coroutines.main.delay property parses as true. An
 * absent or false property, or a null main dispatcher, falls back to DefaultExecutor.instance.
 */
package app.coroutine;

public abstract class DefaultDelay {
    public static final Delay delay;

    // The main dispatcher is used as the delay source only when the system property enables it
    static {
        // Read only to force class initialization
        int ignored = h7.t_2.a;
        String property = null;
        try {
            // A SecurityException leaves property null, which selects the default executor.
            property = System.getProperty("kotlinx.coroutines.main.delay");
        } catch (SecurityException unused) {
        }
        Delay delay2;
        if (property == null || !Boolean.parseBoolean(property)) {
            delay2 = DefaultExecutor.instance;
        } else {
            // Read only to force class initialization
            j7.e_2 scheduler = DefaultDispatchers.scheduler;
            e7.c_2 mainDispatcher = h7.n_2.a;
            delay2 = mainDispatcher;
            e7.c_2 immediate = mainDispatcher == null ? null : mainDispatcher.p;
            if (delay2 == null) {
                delay2 = DefaultExecutor.instance;
            }
        }
        delay = delay2;
    }
}
