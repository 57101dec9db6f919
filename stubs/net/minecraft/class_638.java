// Stand-in for Minecraft's ClientWorld (host; not served): a dimension with its weather and clock.
package net.minecraft;

public class class_638 {
    private final class_5321<class_638> key;
    private final long timeOfDay;
    private final float rain, thunder;

    public class_638(class_2960 dimension, long timeOfDay, float rain, float thunder) {
        this.key = new class_5321<>(dimension);
        this.timeOfDay = timeOfDay;
        this.rain = rain;
        this.thunder = thunder;
    }

    public float method_8478(float tickDelta) {
        return thunder;
    }

    public float method_8430(float tickDelta) {
        return rain;
    }

    public long method_8532() {
        return timeOfDay;
    }

    public class_5321<class_638> method_27983() {
        return key;
    }
}
