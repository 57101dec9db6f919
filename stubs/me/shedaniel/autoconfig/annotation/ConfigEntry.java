// Stand-in for Cloth Config's AutoConfig @ConfigEntry annotations: hints for the screen.
package me.shedaniel.autoconfig.annotation;

public @interface ConfigEntry {
    @interface BoundedDiscrete { long min() default 0; long max(); }

    @interface Category { String value(); }

    @interface ColorPicker { }

    @interface Gui {
        @interface Tooltip { }

        @interface Excluded { }

        @interface CollapsibleObject { }

        @interface EnumHandler {
            EnumDisplayOption option();

            enum EnumDisplayOption { BUTTON }
        }
    }
}
