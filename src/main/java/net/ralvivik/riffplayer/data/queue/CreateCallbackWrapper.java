/*
 * Adapts a CreateCallback to a no-argument completion by holding the new queue's uuid and passing
 * it to onCreateReady.
 */
package net.ralvivik.riffplayer.data.queue;

final class CreateCallbackWrapper implements MediaQueues.CompletionCallback {
    final MediaQueues.CreateCallback callback;
    final String uuid;

    CreateCallbackWrapper(MediaQueues.CreateCallback callback, String uuid) {
        this.callback = callback;
        this.uuid = uuid;
    }

    @Override
    public void onComplete() {
        callback.onCreateReady(uuid);
    }
}
