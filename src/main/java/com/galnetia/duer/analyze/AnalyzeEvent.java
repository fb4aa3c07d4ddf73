/*
 * Declares no methods or constants, so implementing it imposes no contract.
 */
package com.galnetia.duer.analyze;

public interface AnalyzeEvent {

}
