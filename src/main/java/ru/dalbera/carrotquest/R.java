package ru.dalbera.carrotquest;

/**
 * Wrapper class for loading resources.
 *
 * The class is prevented from being instantiated.
 */
public final class R {

    /**
     * Default constructor of R.
     */
    private R() {
        super();
    }
}
