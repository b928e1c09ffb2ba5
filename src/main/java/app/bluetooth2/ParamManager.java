package app.bluetooth2;

/**
 * Owns one BluetoothConfig and saves or loads it through a loader whose XML section is named
 * "bluetooth". Loading replaces the config with the loaded object, and saving writes the current
 * one. The methods that read or replace the config lock on this instance.
 */
public class ParamManager implements Cloneable {
    private BluetoothConfig params;
    private CommParamLoader loader = new CommParamLoader("bluetooth");

    public ParamManager() {
        this.params = new BluetoothConfig();
    }

    /**
     * A null argument leaves params null, so saveParams returns false and toString returns an
     * empty string.
     */
    public ParamManager(BluetoothConfig param) {
        if (param != null) {
            this.params = param;
        } else {
            this.params = null;
        }
    }

    @Override
    public synchronized ParamManager clone() {
        ParamManager paramMgr = null;
        try {
            paramMgr = (ParamManager) super.clone();
            if (this.params != null) {
                paramMgr.params = this.params.clone();
            } else {
                paramMgr.params = null;
            }
            return paramMgr;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public BluetoothConfig getParams() {
        return params;
    }

    public boolean loadParams(String path) {
        synchronized (this) {
            // A failed load sets params to null and drops the earlier config. A file whose class
            // attribute names a class other than BluetoothConfig or a subclass makes this cast
            // throw ClassCastException.
            this.params = (BluetoothConfig) this.loader.loadFromFile(path);
            if (this.params == null) {
                return false;
            }
            return true;
        }
    }

    public boolean saveParams(String path) {
        synchronized (this) {
            if (this.params != null) {
                return this.loader.saveToFile(path, params);
            }
            return false;
        }
    }

    @Override
    public synchronized String toString() {
        String PrtInfo = "";
        if (this.params != null) {
            PrtInfo = PrtInfo + this.params.toString();
        }
        return PrtInfo;
    }
}
