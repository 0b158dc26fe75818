/*
 * Command-line driver that parses four ids, loads the shared configuration and may override its
 * mode. It then runs the four yes/no checks through the mode handler and the four link queries
 * through a services handler built from the configuration's values. Each query goes through print,
 * so a failing query prints its message and the rest still run.
 */
package pt.bratevex.siges.entities.comquestil;

import java.util.concurrent.Callable;

import pt.bratevex.siges.entities.config.NetpaComQuestIntegrationConfiguration;

/**
 * Does the student-records application's part: asks the survey system, as configured, for one
 * student's and one employee's pending surveys.
 * Arguments: accountId codeCurso codeAluno codeFuncionario [modo].
 */
public class ComquestILExample {

    public static void main(String[] args) throws Exception {
        // Fewer than four arguments or a non-numeric id throws here, before any query runs.
        Long accountId = Long.valueOf(args[0]);
        Long codeCurso = Long.valueOf(args[1]);
        Long codeAluno = Long.valueOf(args[2]);
        Long codeFuncionario = Long.valueOf(args[3]);
        NetpaComQuestIntegrationConfiguration configuration = NetpaComQuestIntegrationConfiguration.getInstance();
        // The mode is set on the shared instance, so the mode handler's checks below see the
        // override.
        if (args.length > 4) {
            configuration.setModo(args[4]);
        }
        System.out.println("Mode " + configuration.getModo());
        print("Student has pending mandatory surveys", () -> ComquestILModeHandler.hasPendingMandatorySurveys(accountId, codeCurso, codeAluno));
        print("Student has pending surveys", () -> ComquestILModeHandler.hasPendingSurveys(accountId, codeCurso, codeAluno));
        print("Employee has pending mandatory surveys", () -> ComquestILModeHandler.hasPendingMandatorySurveys(accountId, codeFuncionario));
        print("Employee has pending surveys", () -> ComquestILModeHandler.hasPendingSurveys(accountId, codeFuncionario));

        // Built after the mode override from the token, URL and timeouts as loaded, which the mode
        // argument does not touch.
        ComquestILServicesHandler handler = new ComquestILServicesHandler(configuration.getComquestILToken(),
                configuration.getComquestILUrl(), configuration.getConnectionTimeout(), configuration.getRequestTimeOut());
        print("Student's mandatory survey links", () -> handler.getMandatoryPendingSurveys(accountId, codeCurso, codeAluno));
        print("Student's survey links", () -> handler.getPendingSurveys(accountId, codeCurso, codeAluno));
        print("Employee's mandatory survey links", () -> handler.getMandatoryPendingSurveys(accountId, codeFuncionario));
        print("Employee's survey links", () -> handler.getPendingSurveys(accountId, codeFuncionario));
    }

    /**
     * Catches every Exception, so the error is printed as "label: error: message" instead of
     * ending the run.
     */
    private static void print(String label, Callable<Object> call) {
        try {
            System.out.println(label + ": " + call.call());
        } catch (Exception e) {
            System.out.println(label + ": error: " + e.getMessage());
        }
    }

}
