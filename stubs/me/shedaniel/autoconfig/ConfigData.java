// Stand-in for Cloth Config's AutoConfig ConfigData (not served): marks a config class.
package me.shedaniel.autoconfig;

public interface ConfigData {
}
