/*
 * Process-wide pair of counters, primary and secondary, each guarded by its own lock object, so
 * updating one never waits on the other. Setters overwrite a count, and release methods subtract
 * from it and clamp at zero. Getters read the static fields without locking.
 */
package unnamed;

public class TransferCounter {
	public static volatile TransferCounter instance = null;
	public static Object lock1;
	public static Object lock2;

	public static int cnt1 = 0;
	public static int cnt2 = 0;

	/**
	 * Double-checked creation: both locks are assigned before the volatile write to instance, so
	 * any thread that sees instance non-null also sees them; until the first call they are null.
	 */
	public static TransferCounter getInstance() {
		if (instance == null) {
			synchronized (TransferCounter.class) {
				if (instance == null) {
					lock1 = new Object();
					lock2 = new Object();
					instance = new TransferCounter();
				}
			}
		}
		return instance;
	}

	public void setPrimaryCount(int status) {
		synchronized (lock1) {
			TransferCounter.cnt1 = status;
		}
	}

	public int getPrimaryCount() {
		return TransferCounter.cnt1;
	}

	public void setSecondaryCount(int status) {
		synchronized (lock2) {
			TransferCounter.cnt2 = status;
		}
	}

	public void releasePrimary(int i) {
		synchronized (lock1) {
			// Subtracting past zero clamps, e.g. cnt1 3 with releasePrimary(5) gives -2, stored as
			// 0.
			TransferCounter.cnt1 = TransferCounter.cnt1 - i;
			if (TransferCounter.cnt1 < 0) {
				TransferCounter.cnt1 = 0;
			}
		}
	}

	public void releaseSecondary(int i) {
		synchronized (lock2) {
			TransferCounter.cnt2 = TransferCounter.cnt2 - i;
			if (TransferCounter.cnt2 < 0) {
				TransferCounter.cnt2 = 0;
			}
		}
	}

	public int getSecondaryCount() {
		return TransferCounter.cnt2;
	}
}
