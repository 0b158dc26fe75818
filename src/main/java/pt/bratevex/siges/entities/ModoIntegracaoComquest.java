/*
 * String constants naming the two ComQuest integration modes, local and remote.
 */
package pt.bratevex.siges.entities;

public class ModoIntegracaoComquest {

    public static final String LOCAL = "LOCAL";
    public static final String REMOTO = "REMOTO";

}
