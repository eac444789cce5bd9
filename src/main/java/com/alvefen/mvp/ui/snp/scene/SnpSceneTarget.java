package com.alvefen.mvp.ui.snp.scene;

import com.alvefen.mvp.data.device.IdAndName;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * The switch (or SNP-inside channel) whose scenes SnpSceneActivity edits: the screen that opens it sets how the
 * chosen scenes are saved, since its start intents carry no device.
 */
@Singleton
public class SnpSceneTarget {

    public interface Saver {
        /** Saves the scenes in their order; the reply tells whether the cloud took them. */
        Observable<Boolean> save(List<IdAndName> scenes);
    }

    Saver saver;

    @Inject
    public SnpSceneTarget() {
    }

    public void setSaver(Saver saver) {
        this.saver = saver;
    }
}
