package com.alibaba.acetiny;

/**
 * Fills the body of a binary event between AceTinyBuffer.begin and end (see AceTiny.sendBufferEvent).
 */
public interface AceTinyBufferBuilder {

    void build(AceTinyBuffer buffer);
}
