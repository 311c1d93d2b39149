// Stand-in for Minecraft 1.20.1 (not the real class): only what ValroRa calls.
package net.minecraft.client;

public class Options {
    public KeyMapping[] f_92059_ = new KeyMapping[0]; // keyMappings
    public boolean f_92125_; // advancedItemTooltips
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType m_92176_() { // getCameraType
        return cameraType;
    }

    public void m_92157_(CameraType type) { // setCameraType
        cameraType = type;
    }
}
