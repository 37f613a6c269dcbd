/*
 * Stores lock state per level index as a bit set in which a set bit means unlocked. Every level
 * therefore starts locked, and every change is announced under levelLockKey.
 */
package calnera.sdk.setting;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class LevelLocks extends Component {

    public static String levelLockKey = "levelLockData";
    // One bit per level, 32 levels per int
    private int[] lockBits = new int[0];

    /**
     * Grows the array to arrayIndex + 1 ints and keeps the existing bits. Example: index 70 needs
     * 3 ints.
     */
    private void ensureCapacity(int index) {
        int arrayIndex = index / 32;
        if (arrayIndex >= lockBits.length) {
            int[] newBits = new int[arrayIndex + 1];
            System.arraycopy(lockBits, 0, newBits, 0, lockBits.length);
            lockBits = newBits;
        }
    }

    public void setLocked(int index, boolean isLocked) {
        // If the state is already as requested, nothing grows and no notification is sent.
        if (isLocked(index) != isLocked) {
            ensureCapacity(index);
            int arrayIndex = index / 32;
            int clearValue = lockBits[arrayIndex] & ~(1 << (index % 32));
            // Example: index 37 lands in int 1, bit 5, which is cleared and then set to 1 only
            // when unlocking.
            int setValue = (isLocked ? 0 : 1) << (index % 32);
            lockBits[arrayIndex] = clearValue | setValue;
            // The index is passed as both the old and the new value.
            notifyListeners(levelLockKey, index, index);
        }
    }

    public boolean isLocked(int index) {
        // Even a plain read grows the array to cover the index.
        ensureCapacity(index);
        return ((lockBits[index / 32] >> (index % 32)) & 1) == 0;
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        super.read(json, jsonData);
        // A missing field gives an empty array, so isLocked returns true for every index until
        // bits are set.
        lockBits = json.readValue(levelLockKey, int[].class, int.class, new int[0], jsonData);
    }

    @Override
    public void write(Json json) {
        super.write(json);
        json.writeValue(levelLockKey, lockBits);
    }

}
