// Stand-in for the host's interface of this name.
package emds.epi.decl.modell;

public interface ProcessScenarioReader {

  <T> T load(Reference<T> reference);
}
