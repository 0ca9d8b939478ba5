// Stand-in for the host's interface of this name.
package emds.epi.decl.server.landscape;

public interface ConnectionFactory {
}
