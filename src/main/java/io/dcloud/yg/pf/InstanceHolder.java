/*
 * Declares a single public static slot of its own type, initially null.
 */
package io.dcloud.yg.pf;

public final class InstanceHolder {
    public static InstanceHolder instance;
}
