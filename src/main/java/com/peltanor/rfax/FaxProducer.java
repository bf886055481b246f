package com.peltanor.rfax;

public interface FaxProducer {
}
