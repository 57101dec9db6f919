// Stand-in for Minecraft's ResourceType (host; not served): only client resources.
package net.minecraft;

public enum class_3264 {
    field_14188
}
