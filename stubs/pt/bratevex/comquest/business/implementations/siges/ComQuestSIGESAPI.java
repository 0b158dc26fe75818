package pt.bratevex.comquest.business.implementations.siges;

/**
 * Stand-in for the survey system's local API (not available here): answers from the survey data
 * of {@link PendingSurveys}.
 */
public class ComQuestSIGESAPI {

    public static Boolean hasPendingMandatorySurveys(Long accountId, Long codeCurso, Long codeAluno) {
        return !PendingSurveys.find(accountId, codeCurso, codeAluno, null, true).isEmpty();
    }

    public static Boolean hasPendingSurveys(Long accountId, Long codeCurso, Long codeAluno) {
        return !PendingSurveys.find(accountId, codeCurso, codeAluno, null, false).isEmpty();
    }

    public static Boolean hasPendingMandatorySurveys(Long accountId, Long codeFuncionario) {
        return !PendingSurveys.find(accountId, null, null, codeFuncionario, true).isEmpty();
    }

    public static Boolean hasPendingSurveys(Long accountId, Long codeFuncionario) {
        return !PendingSurveys.find(accountId, null, null, codeFuncionario, false).isEmpty();
    }

}
