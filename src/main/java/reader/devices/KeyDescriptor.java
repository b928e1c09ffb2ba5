package reader.devices;

/**
 * Describes the type of key used by the device
 */
public abstract class KeyDescriptor {
    /**
     * Stays UNKNOWN unless a subclass assigns a key type.
     */
    protected KeyType keyType = KeyType.UNKNOWN;
    public KeyType getKeyType() {
        return keyType;
    }

	public enum KeyType {
		TDES_BLOCK_PIN, // 3DES
		MASTER_SESSION_PIN,
		UNKNOWN;
	}

}
