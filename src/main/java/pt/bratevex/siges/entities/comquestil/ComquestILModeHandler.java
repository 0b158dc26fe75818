/*
 * Routes four pending-survey checks to one of two backends, chosen by the configured integration
 * mode. A student is identified by account, course and student code, and an employee by account
 * and employee code. In LOCAL mode each call goes straight to ComQuestSIGESAPI in this process. In
 * any other mode it builds a fresh ComquestILServicesHandler from the configuration's token, URL
 * and two timeouts, then asks the remote web service. No state is kept between calls, so a mode or
 * endpoint change in the configuration singleton takes effect on the next call.
 */
package pt.bratevex.siges.entities.comquestil;

import pt.bratevex.comquest.business.implementations.siges.ComQuestSIGESAPI;
import pt.bratevex.siges.entities.ModoIntegracaoComquest;
import pt.bratevex.siges.entities.config.NetpaComQuestIntegrationConfiguration;
import pt.bratevex.utils.common.StringUtils;

public class ComquestILModeHandler {

    /**
     * The mode is read on every call rather than cached. In remote mode any exception from the
     * service handler propagates unchanged, including the Exception it raises with the server's
     * message when the service reports an unsuccessful execution.
     */
    public static Boolean hasPendingMandatorySurveys(Long accountId, Long codeCurso,
            Long codeAluno) throws Exception {
        String mode = NetpaComQuestIntegrationConfiguration.getInstance().getModo();

        // Only an exact match with LOCAL selects the in-process API; REMOTO and any other value
        // fall through to the web service.
        if (StringUtils.equals(mode, ModoIntegracaoComquest.LOCAL)) {
            return ComQuestSIGESAPI.hasPendingMandatorySurveys(accountId,
                    codeCurso, codeAluno);
        } else {
            // A new handler, and through it a new service port, is built per call; null timeouts
            // are later replaced by the 10000 defaults in initializeHandler.
            ComquestILServicesHandler comquestILServicesHandler = new ComquestILServicesHandler(
                    NetpaComQuestIntegrationConfiguration.getInstance()
                            .getComquestILToken(),
                    NetpaComQuestIntegrationConfiguration.getInstance()
                            .getComquestILUrl(),
                    NetpaComQuestIntegrationConfiguration.getInstance()
                            .getConnectionTimeout(),
                    NetpaComQuestIntegrationConfiguration.getInstance()
                            .getRequestTimeOut());
            return comquestILServicesHandler.hasStudentPendingMandatorySurveys(
                    accountId, codeCurso, codeAluno);
        }

    }

    /**
     * Same dispatch as the mandatory student check but without the mandatory restriction, calling
     * hasStudentPendingSurveys in remote mode.
     */
    public static Boolean hasPendingSurveys(Long accountId, Long codeCurso, Long codeAluno)
            throws Exception {
        String mode = NetpaComQuestIntegrationConfiguration.getInstance().getModo();

        if (StringUtils.equals(mode, ModoIntegracaoComquest.LOCAL)) {
            return ComQuestSIGESAPI.hasPendingSurveys(accountId, codeCurso,
                    codeAluno);
        } else {
            ComquestILServicesHandler comquestILServicesHandler = new ComquestILServicesHandler(
                    NetpaComQuestIntegrationConfiguration.getInstance()
                            .getComquestILToken(),
                    NetpaComQuestIntegrationConfiguration.getInstance()
                            .getComquestILUrl(),
                    NetpaComQuestIntegrationConfiguration.getInstance()
                            .getConnectionTimeout(),
                    NetpaComQuestIntegrationConfiguration.getInstance()
                            .getRequestTimeOut());
            return comquestILServicesHandler.hasStudentPendingSurveys(
                    accountId, codeCurso, codeAluno);
        }

    }

    /**
     * Employee overload, identified by account and employee code with no course; remote mode calls
     * hasEmployeePendingMandatorySurveys.
     */
    public static Boolean hasPendingMandatorySurveys(Long accountId, Long codeFuncionario)
            throws Exception {
        String mode = NetpaComQuestIntegrationConfiguration.getInstance().getModo();

        if (StringUtils.equals(mode, ModoIntegracaoComquest.LOCAL)) {
            return ComQuestSIGESAPI.hasPendingMandatorySurveys(accountId,
                    codeFuncionario);
        } else {
            ComquestILServicesHandler comquestILServicesHandler = new ComquestILServicesHandler(
                    NetpaComQuestIntegrationConfiguration.getInstance()
                            .getComquestILToken(),
                    NetpaComQuestIntegrationConfiguration.getInstance()
                            .getComquestILUrl(),
                    NetpaComQuestIntegrationConfiguration.getInstance()
                            .getConnectionTimeout(),
                    NetpaComQuestIntegrationConfiguration.getInstance()
                            .getRequestTimeOut());
            return comquestILServicesHandler.hasEmployeePendingMandatorySurveys(
                    accountId, codeFuncionario);
        }

    }

    /**
     * Employee counterpart of the student hasPendingSurveys, with no mandatory restriction.
     */
    public static Boolean hasPendingSurveys(Long accountId, Long codeFuncionario)
            throws Exception {
        String mode = NetpaComQuestIntegrationConfiguration.getInstance().getModo();

        if (StringUtils.equals(mode, ModoIntegracaoComquest.LOCAL)) {
            return ComQuestSIGESAPI.hasPendingSurveys(accountId, codeFuncionario);
        } else {
            ComquestILServicesHandler comquestILServicesHandler = new ComquestILServicesHandler(
                    NetpaComQuestIntegrationConfiguration.getInstance()
                            .getComquestILToken(),
                    NetpaComQuestIntegrationConfiguration.getInstance()
                            .getComquestILUrl(),
                    NetpaComQuestIntegrationConfiguration.getInstance()
                            .getConnectionTimeout(),
                    NetpaComQuestIntegrationConfiguration.getInstance()
                            .getRequestTimeOut());
            return comquestILServicesHandler.hasEmployeePendingSurveys(accountId,
                    codeFuncionario);
        }

    }

}
