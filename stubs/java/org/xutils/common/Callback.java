// Stand-in for xUtils3's callback types (org.xutils.common.Callback), which no registry serves.
package org.xutils.common;

public interface Callback {

	interface CommonCallback<ResultType> extends Callback {

		void onSuccess(ResultType result);

		/** isOnCallback: the error was thrown by this callback's own onSuccess. */
		void onError(Throwable ex, boolean isOnCallback);

		void onCancelled(CancelledException cex);

		/** Called last, after onSuccess, onError or onCancelled. */
		void onFinished();
	}

	class CancelledException extends RuntimeException {

		public CancelledException(String detailMessage) {
			super(detailMessage);
		}
	}
}
