package architectury_inject_TrafficCraftTrafficLightCountdown_common_8962c7c50bae4e0c9c95804509d9f2d7_bfd5ead5770fb52efe27c5f5da3415b6235f465739f48c415bb6bc47c14165fctlcountdowncommon1211111devjar;

/**
 * Global methods holder for the architectury-transformer 'inject' mode.
 */
public final class PlatformMethods {

    /**
     * Always returns the same constant, so any caller branching on it always takes that one path.
     */
    public static String getCurrentTarget() {
        return "fabric";
    }
}
