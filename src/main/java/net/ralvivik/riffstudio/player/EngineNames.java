/*
 * Maps engine code 0 to the first name and every other code to the second.
 */
package net.ralvivik.riffstudio.player;

public final class EngineNames {
    public static String engineName(int engine) {
        switch (engine) {
            case 0:
                return "NATIVE";
            default:
                return "SUPERPOWERED";
        }
    }
}
