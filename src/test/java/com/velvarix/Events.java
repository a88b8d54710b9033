/*
 * Each callback is turned into a string, with onNo carrying its code and message, so tests compare
 * exact texts such as onNo 40004 no advert for slot no-such-slot.
 */
package com.velvarix;

import com.velvarix.util.OPENListener;
import com.velvarix.util.OPENVideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: a listener that records and prints each callback. */
public class Events implements OPENListener, OPENVideoListener {

    /**
     * Copy-on-write, so the test thread can stream over the list while callbacks add to it without
     * a ConcurrentModificationException.
     */
    public final List<String> list = new CopyOnWriteArrayList<>();
    private final String name;

    public Events(String name) {
        this.name = name;
    }

    private void add(String event) {
        System.out.println(name + ": " + event);
        list.add(event);
    }

    public long count(String event) {
        // Counts exact matches only, so an onNo event must be given with its code and message.
        return list.stream().filter(event::equals).count();
    }

    @Override
    public void onClick() {
        add("onClick");
    }

    @Override
    public void onClose() {
        add("onClose");
    }

    @Override
    public void onSuccess() {
        add("onSuccess");
    }

    @Override
    public void onNo(int code, String message) {
        add("onNo " + code + " " + message);
    }

    @Override
    public void onVideoEnd() {
        add("onVideoEnd");
    }
}
