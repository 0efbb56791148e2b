/*
 * Stand-in for the mini-app wasm runtime's hook: told the engine id the wasm worker got for an app.
 */
package com.alibaba.triver.wasm;

public interface IWasmDeps {
    void receiveEngineId(int engineId, String appId);
}
