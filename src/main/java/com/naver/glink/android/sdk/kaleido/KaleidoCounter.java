package com.naver.glink.android.sdk.kaleido;

import android.os.Handler;
import android.os.Looper;

import com.naver.glink.android.sdk.util.Logger2;
import com.naver.kaleido.DataHandler;
import com.naver.kaleido.DataTypeOptions;
import com.naver.kaleido.KaleidoAcl;
import com.naver.kaleido.KaleidoClient;
import com.naver.kaleido.KaleidoIntCnt;
import com.naver.kaleido.OnRemote;
import com.naver.kaleido.OnState;
import com.naver.kaleido.PublicPermission;

/**
 * kaleido 카운터 변수를 다루기 위한 클래스
 */
public abstract class KaleidoCounter implements DataHandler<KaleidoIntCnt> {
	private static final Logger2 LOG = Logger2.forTag(KaleidoCounter.class.getSimpleName());
	/**
	 * Used as the pull operation size for both owner types.
	 */
	private static final int MAX_PULL_OPERATION_SIZE = 10;

	private final KaleidoClient client;
	private final String name;
	private boolean initialized;
	private KaleidoIntCnt counter;

	/**
	 * Static, so it is shared by every instance. All callbacks are delivered on the main looper.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * KaleidoCounter 객체를 생성한다.
	 * @param name counter 명
	 */
	public KaleidoCounter(KaleidoClient client, String name) {
		this.client = client;
		this.name = name;
	}

	/**
	 * kaleido 카운터 변수에 attach 한다. 익명 사용자는 기존 변수에만 attach 하고, 로그인 사용자는 변수가 없으면 생성한다.
	 */
	public void attach() {
		// Anonymous owners only attach to an existing counter with login-write access. MASTER and
		// NORMAL owners create it if absent. Failures are logged, not rethrown, so counter can
		// stay null.
		try {
			switch (client.getAuthentication().getOwnerType()) {
				case ANONYMOUS:
					DataTypeOptions anonymousOptions = new DataTypeOptions.Builder()
							.setAcl(KaleidoAcl.create(PublicPermission.ALL_READ_LOGIN_READ_WRITE))
							.setMaxPullOperationSize(MAX_PULL_OPERATION_SIZE)
							.build();
					counter = KaleidoIntCnt.attach(client, name, anonymousOptions, this);
					break;
				case MASTER:
				case NORMAL:
					DataTypeOptions masterOptions = new DataTypeOptions.Builder()
							.setAcl(KaleidoAcl.create(PublicPermission.ALL_READ_WRITE_LOGIN_READ_WRITE))
							.setMaxPullOperationSize(MAX_PULL_OPERATION_SIZE)
							.build();
					counter = KaleidoIntCnt.attachOrCreate(client, name, masterOptions, this);
					break;
			}
		} catch (Exception e) {
			LOG.logException(e);
		}
	}

	/**
	 * attach가 성공했을 때 현재 카운터 값과 함께 호출된다.
	 */
	public abstract void onCounterLoaded(int counter);

	/**
	 * 변수에 변화가 있을 때의 처리를 위한 callback.
	 * @param initialized true 이면 attach 후 처음 전달되는 값임을 의미한다.
	 */
	public abstract void onCounterChanged(int counter, boolean initialized);

	/**
	 * 파라미터 값을 현재 kaleido 카운터 변수에 더한다.
	 */
	public int increment(int value) {
		// Returns 0 when the call fails, such as before attach, which looks the same as a real 0.
		try {
			return counter.inc(value);
		} catch (Exception e) {
			LOG.logException(e);
		}
		return 0;
	}

	/**
	 * 현재 kaleido 변수를 해체한다.
	 */
	public void detach() {
		try {
			counter.detach();
		} catch (Exception e) {
			LOG.logException(e);
		}
	}

	/**
	 * 현재 kaleido 변수 값을 반환한다.
	 */
	public int getValue() {
		try {
			return counter.get();
		} catch (Exception e) {
			LOG.logException(e);
		}
		return 0;
	}

	/**
	 * 현재 kaleido 변수 값을 1 증가 시킨다.
	 */
	public int incrementAndGet() {
		return increment(1);
	}

	/**
	 * 현재 카운터 변수 값을 1 감소 시킨다.
	 */
	public int decrement() {
		try {
			return counter.dec();
		} catch (Exception e) {
			LOG.logException(e);
		}
		return 0;
	}

	@Override
	public void onRemoteOperations(final OnRemote<KaleidoIntCnt> remote) {
		/*
		 * post to the main thread.
		 */
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					KaleidoIntCnt data = remote.getData();
					// !initialized is true only for the first remote update an instance receives.
					// The flag is set even when the callback throws, so that first-delivery marker
					// is used once.
					onCounterChanged(data.get(), !initialized);
				} catch (Exception e) {
					LOG.logException(e);
				}

				initialized = true;
			}
		});
	}

	@Override
	public void onStateChanged(final OnState<KaleidoIntCnt> state) {
		switch (state.getCode()) {
			case OK_ATTACH:
				// post to the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs on the main thread once attach succeeds.
						int loadedCount = state.getData().get();
						onCounterLoaded(loadedCount);
					}
				});
				break;
			// Attaches again with the same name and options, replacing counter.
			case ERR_MEMORY_ONLY_BY_SYNC_CORRUPTION:
				attach();
				break;
		}
	}
}
