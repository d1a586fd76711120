package com.sysaza.activity.like;

import com.sysaza.session.LikeStore;
import com.sysaza.session.SessionPrefs;
import com.sysaza.standin.StandInRule;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager2;
import com.sysaza.webservice.init.InitTask;
import com.sysaza.webservice.task.init.entity.InitEntity;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertTrue;

/** Set-up shared by the like-area tests: the signed-in member's init data, as Home loads it. */
public final class LikeTests {

    private LikeTests() {
    }

    /** Runs InitTask against the stand-in and keeps its answer in the session, as HomeActivity does. */
    public static InitEntity loadInit() throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        RequestManager2.getInstance().enqueue(new InitTask(new InitTask.Callback2() {
            @Override public void onSuccess(InitEntity entity) {
                SessionPrefs.getInstance().setInitEntity(entity);
                answer.set(entity);
            }
            @Override public void onFailure10(int status, String message) { answer.set(message); }
            @Override public void onError17(ErrorType errorType) { answer.set(errorType); }
        }), "init");
        StandInRule.await(() -> answer.get() != null);
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof InitEntity);
        // LikeStore is a process-wide singleton that caches what it read; start each test clean.
        LikeStore.getInstance().reset();
        return (InitEntity) answer.get();
    }
}
