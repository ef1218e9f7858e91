/*
 * Runs when ConnectErrorConsumer's 10-second timer fires, repeating the fetch and setup with the
 * failed request's manager and action.
 */
package com.syralia.remote.manager;

import io.reactivex.functions.Consumer;

class RetryConsumer implements Consumer<Long> {

    final ConnectErrorConsumer consumer;

    RetryConsumer(ConnectErrorConsumer consumer) {
        this.consumer = consumer;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        consumer.manager.fetchServerAddressAndSetup(consumer.action);
    }
}
