// Stand-in for CameraX 1.0 (androidx.camera:camera-lifecycle); the served releases lack the core
// VideoCapture the camera screens use, and no camera runs here. Binds use cases to a lifecycle:
// they work while bound, and are unbound when the lifecycle is destroyed.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.camera.core.ViewPort;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private final Map<UseCase, LifecycleOwner> bound = new HashMap<>();
    private final Set<LifecycleOwner> observed = new HashSet<>();

    private ProcessCameraProvider() {
    }

    /**
     * The context is unused and the future is already done; CameraX first initialises itself with
     * the context.
     */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        bindToLifecycle(owner, selector, null, useCases);
    }

    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, ViewPort viewPort, UseCase... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to create use case mediator with destroyed lifecycle.");
        }
        for (UseCase useCase : useCases) {
            LifecycleOwner current = bound.get(useCase);
            if (current != null && current != owner) {
                throw new IllegalStateException("Use case " + useCase + " already bound to a different lifecycle.");
            }
        }
        // Use cases attach at once, whatever the lifecycle state; in CameraX they run only while
        // the lifecycle is started.
        for (UseCase useCase : useCases) {
            if (bound.put(useCase, owner) == null) {
                // Any selector is accepted here; CameraX throws IllegalArgumentException when no
                // camera matches it.
                useCase.onAttached(selector, viewPort);
            }
        }
        if (!observed.add(owner)) {
            return;
        }
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) {
                observed.remove(source);
                for (UseCase useCase : bound.keySet().toArray(new UseCase[0])) {
                    if (bound.get(useCase) == source) {
                        unbind(useCase);
                    }
                }
            }
        });
    }

    public boolean isBound(UseCase useCase) {
        return bound.containsKey(useCase);
    }

    public void unbind(UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (bound.remove(useCase) != null) {
                useCase.onAttached(null, null);
            }
        }
    }

    public void unbindAll() {
        unbind(bound.keySet().toArray(new UseCase[0]));
    }
}
