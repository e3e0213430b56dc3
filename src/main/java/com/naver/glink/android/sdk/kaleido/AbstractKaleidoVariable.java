package com.naver.glink.android.sdk.kaleido;

import android.os.Handler;
import android.os.Looper;

import com.naver.glink.android.sdk.util.Logger2;
import com.naver.kaleido.DataHandler;
import com.naver.kaleido.DataTypeOptions;
import com.naver.kaleido.KaleidoAcl;
import com.naver.kaleido.KaleidoClient;
import com.naver.kaleido.KaleidoVariable;
import com.naver.kaleido.OnRemote;
import com.naver.kaleido.OnState;
import com.naver.kaleido.PublicPermission;

public abstract class AbstractKaleidoVariable<T> implements DataHandler<KaleidoVariable<T>> {
	private static final Logger2 LOG = Logger2.forTag(AbstractKaleidoVariable.class.getSimpleName());
	/**
	 * Ten times the pull size used by KaleidoCounter.
	 */
	private static final int MAX_PULL_OPERATION_SIZE = 100;

	private final KaleidoClient client;
	private final String name;
	private final Class<T> type;
	private boolean initialized;
	private KaleidoVariable<T> variable;

	/**
	 * Static and shared by every instance. All callbacks run on the main looper.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param name kaleido variable 명
	 * @param type 변수 값의 Class<T> 형식
	 */
	public AbstractKaleidoVariable(KaleidoClient client, String name, Class<T> type) {
		this.client = client;
		this.name = name;
		this.type = type;
	}

	/**
	 * kaleido 변수에 attach 되었을 때 호출되는 callback
	 */
	public abstract void onAttached();

	/**
	 * Kaleido 변수의 값을 저장한다.
	 * @param obj set할 값
	 */
	public void setValue(T obj) {
		// Writes made before attach, or after a failed attach, are dropped without error.
		if (variable != null) {
			try {
				variable.set(obj);
			} catch (Exception e) {
				LOG.logException(e);
			}
		}
	}

	/**
	 * Kaleido 변수에 변화가 있을 때 처리를 위한 callback.
	 * @param initialized true 이면 attach 후 처음 전달되는 값임을 의미한다.
	 */
	public abstract void onValueChanged(T obj, boolean initialized);

	/**
	 * kaleido 변수에 attach 한다. 익명 사용자는 기존 변수에만 attach 하고, 로그인 사용자는 변수가 없으면 생성한다.
	 */
	public void attach() {
		// Anonymous owners can only attach to an existing variable. MASTER and NORMAL owners
		// create it if absent. Failures are logged, so variable can stay null.
		try {
			switch (client.getAuthentication().getOwnerType()) {
				case ANONYMOUS:
					DataTypeOptions anonymousOptions = new DataTypeOptions.Builder()
							.setAcl(KaleidoAcl.create(PublicPermission.ALL_READ_LOGIN_READ_WRITE))
							.setMaxPullOperationSize(MAX_PULL_OPERATION_SIZE)
							.build();
					variable = KaleidoVariable.attach(client, name, anonymousOptions, type, this);
					break;
				case MASTER:
				case NORMAL:
					DataTypeOptions masterOptions = new DataTypeOptions.Builder()
							.setAcl(KaleidoAcl.create(PublicPermission.ALL_READ_WRITE_LOGIN_READ_WRITE))
							.setMaxPullOperationSize(MAX_PULL_OPERATION_SIZE)
							.build();
					variable = KaleidoVariable.attachOrCreate(client, name, masterOptions, type, this);
			}
		} catch (Exception e) {
			LOG.logException(e);
		}
	}

	/**
	 * 현재 kaleido 변수를 해제한다.
	 */
	public void detach() {
		try {
			variable.detach();
		} catch (Exception e) {
			LOG.logException(e);
		}
	}

	/**
	 * 현재 Kaleido 변수 값을 반환한다.
	 */
	public T getValue() {
		// Returns null both before attach and on failure, which cannot be told apart from a stored
		// null.
		if (variable != null) {
			try {
				return variable.get();
			} catch (Exception e) {
				LOG.logException(e);
			}
		}
		return null;
	}

	@Override
	public void onRemoteOperations(final OnRemote<KaleidoVariable<T>> remote) {
		// post to the main thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					T value = remote.getData().get();
					// The first remote update is flagged as initial. The flag flips even if
					// onValueChanged throws.
					onValueChanged(value, !initialized);
				} catch (Exception e) {
					LOG.logException(e);
				}
				initialized = true;
			}
		});
	}

	@Override
	public void onStateChanged(final OnState<KaleidoVariable<T>> state) {
		switch (state.getCode()) {
			case OK_ATTACH:
				// post to the main thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						onAttached();
					}
				});
				break;
			// Attaches again with the same name, type and options, replacing variable.
			case ERR_MEMORY_ONLY_BY_SYNC_CORRUPTION:
				attach();
				break;
		}
	}
}
