// Stand-in for the host's enum of this name.
package emds.epi.decl.modell;

public enum ServiceExchangePattern {
  REQUEST_RESPONSE
}
