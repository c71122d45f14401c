/*
 * Reports the target loader as the fixed string "neoforge", with no check made at runtime.
 */
package architectury_inject_combat_styles_content_common_fb2911abf1ae48efb92309ebe0dc7fb5_e77a8cc98ba6756f807acdea5e3ed35b4ce309553cf3af3694517bb24814940dcombat_styles_contentcommon100devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "neoforge";
    }
}
