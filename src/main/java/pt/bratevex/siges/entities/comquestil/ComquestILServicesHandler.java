/*
 * Client for the remote ComQuest web service. Each public method fills one request object with
 * account and person codes, obtains a fresh port through getService and passes the token as a
 * separate argument. It then unwraps the result. Boolean queries return the value when the service
 * reports a successful execution. Link queries become an ordered map from URL to description. An
 * unsuccessful execution in either kind is turned into an Exception carrying the service's
 * message. Because getService builds a new port per call, the inherited URL and timeouts are
 * applied anew each time, and every exchange passes through the inherited logging handler.
 */
package pt.bratevex.siges.entities.comquestil;

import bratevex.comquestil.BooleanResult;
import bratevex.comquestil.ComquestILService;
import bratevex.comquestil.ComquestILServiceService;
import bratevex.comquestil.GetPendingSurveyLinks;
import bratevex.comquestil.HasEmployeePendingMandatorySurveys;
import bratevex.comquestil.HasEmployeePendingSurveys;
import bratevex.comquestil.HasStudentPendingMandatorySurveys;
import bratevex.comquestil.HasStudentPendingSurveys;
import bratevex.comquestil.PendingSurveyLink;
import bratevex.comquestil.PendingSurveyLinksListResult;

import java.util.LinkedHashMap;

import javax.xml.ws.BindingProvider;

public class ComquestILServicesHandler
        extends ComquestILSOAPMessageHandler {

    /**
     * Only forwards to the logging handler's constructor; no service is contacted until a query
     * method runs.
     */
    public ComquestILServicesHandler(String token, String url,
            Integer connectTimeOut, Integer requestTimeOut) {
        super(token, url, connectTimeOut, requestTimeOut);
    }

    /**
     * Employee query restricted to mandatory surveys. The employee code is sent in the request's
     * docente field, and course and student are left unset.
     */
    public LinkedHashMap<String, String> getMandatoryPendingSurveys(
            Long accountId, Long codeFuncionario) throws Exception {
        GetPendingSurveyLinks pendingSurveyLinks = new GetPendingSurveyLinks();
        pendingSurveyLinks.setAccountID(accountId);
        pendingSurveyLinks.setCodeDocente(codeFuncionario);
        pendingSurveyLinks.setOnlyMandatory(true);

        return invokeGetPendingSurveyLinks(pendingSurveyLinks);
    }

    /**
     * Student query restricted to mandatory surveys, identified by account, course and student
     * code.
     */
    public LinkedHashMap<String, String> getMandatoryPendingSurveys(
            Long accountId, Long codeCurso, Long codeAluno) throws Exception {
        GetPendingSurveyLinks pendingSurveyLinks = new GetPendingSurveyLinks();
        pendingSurveyLinks.setAccountID(accountId);
        pendingSurveyLinks.setCodeCurso(codeCurso);
        pendingSurveyLinks.setCodeAluno(codeAluno);
        pendingSurveyLinks.setOnlyMandatory(true);

        return invokeGetPendingSurveyLinks(pendingSurveyLinks);
    }

    /**
     * Same as the mandatory student query but with onlyMandatory false, so the service is not
     * asked to filter to mandatory surveys.
     */
    public LinkedHashMap<String, String> getPendingSurveys(Long accountId,
            Long codeCurso, Long codeAluno) throws Exception {
        GetPendingSurveyLinks pendingSurveyLinks = new GetPendingSurveyLinks();
        pendingSurveyLinks.setAccountID(accountId);
        pendingSurveyLinks.setCodeCurso(codeCurso);
        pendingSurveyLinks.setCodeAluno(codeAluno);
        pendingSurveyLinks.setOnlyMandatory(false);

        return invokeGetPendingSurveyLinks(pendingSurveyLinks);
    }

    /**
     * Employee query without the mandatory restriction.
     */
    public LinkedHashMap<String, String> getPendingSurveys(Long accountId,
            Long codeFuncionario) throws Exception {
        GetPendingSurveyLinks pendingSurveyLinks = new GetPendingSurveyLinks();
        pendingSurveyLinks.setAccountID(accountId);
        pendingSurveyLinks.setCodeDocente(codeFuncionario);
        pendingSurveyLinks.setOnlyMandatory(false);

        return invokeGetPendingSurveyLinks(pendingSurveyLinks);
    }

    /**
     * Creates a new service and port, attaches this handler, and applies getUrl as the endpoint
     * plus the two timeouts. A URL set through setUrl therefore affects every later call.
     */
    private ComquestILService getService() throws Exception {
        ComquestILService service = new ComquestILServiceService()
                .getComquestILServicePort();
        initializeHandler((BindingProvider) service, getUrl(),
                getConnectionTimeout(), getRequestTimeOut());

        return service;
    }

    /**
     * Returns the service's boolean only when isSuccessfulExecution is true; otherwise it throws.
     * A false return therefore always means the service answered successfully and found nothing
     * pending.
     */
    public Boolean hasEmployeePendingMandatorySurveys(Long accountId,
            Long codeFuncionario) throws Exception {
        HasEmployeePendingMandatorySurveys hasEmployeePendingMandatorySurveys = new HasEmployeePendingMandatorySurveys();
        hasEmployeePendingMandatorySurveys.setAccountId(accountId);
        hasEmployeePendingMandatorySurveys.setCodeFuncionario(codeFuncionario);

        BooleanResult booleanresult = getService()
                .hasEmployeePendingMandatorySurveys(
                        hasEmployeePendingMandatorySurveys, getToken())
                .getBooleanresult();

        if (booleanresult.isSuccessfulExecution()) {
            return booleanresult.isValue();
        } else {
            throw new Exception(booleanresult.getMessage());
        }
    }

    public Boolean hasEmployeePendingSurveys(Long accountId,
            Long codeFuncionario) throws Exception {
        HasEmployeePendingSurveys hasEmployeePendingSurveys = new HasEmployeePendingSurveys();
        hasEmployeePendingSurveys.setAccountId(accountId);
        hasEmployeePendingSurveys.setCodeFuncionario(codeFuncionario);

        BooleanResult booleanresult = getService().hasEmployeePendingSurveys(
                hasEmployeePendingSurveys, getToken())
                .getBooleanresult();

        if (booleanresult.isSuccessfulExecution()) {
            return booleanresult.isValue();
        } else {
            throw new Exception(booleanresult.getMessage());
        }
    }

    /**
     * Student variant of the boolean check, where course and student codes identify the person;
     * the success-or-throw rule is the same as in the employee methods.
     */
    public Boolean hasStudentPendingMandatorySurveys(Long accountId,
            Long codeCurso, Long codeAluno) throws Exception {
        HasStudentPendingMandatorySurveys hasStudentPendingMandatorySurveys = new HasStudentPendingMandatorySurveys();
        hasStudentPendingMandatorySurveys.setAccountId(accountId);
        hasStudentPendingMandatorySurveys.setCodeCurso(codeCurso);
        hasStudentPendingMandatorySurveys.setCodeAluno(codeAluno);

        BooleanResult booleanresult = getService()
                .hasStudentPendingMandatorySurveys(
                        hasStudentPendingMandatorySurveys, getToken())
                .getBooleanresult();

        if (booleanresult.isSuccessfulExecution()) {
            return booleanresult.isValue();
        } else {
            throw new Exception(booleanresult.getMessage());
        }
    }

    public Boolean hasStudentPendingSurveys(Long accountId, Long codeCurso,
            Long codeAluno) throws Exception {
        HasStudentPendingSurveys hasStudentPendingSurveys = new HasStudentPendingSurveys();
        hasStudentPendingSurveys.setAccountId(accountId);
        hasStudentPendingSurveys.setCodeCurso(codeCurso);
        hasStudentPendingSurveys.setCodeAluno(codeAluno);

        BooleanResult booleanresult = getService().hasStudentPendingSurveys(
                hasStudentPendingSurveys, getToken()).getBooleanresult();

        if (booleanresult.isSuccessfulExecution()) {
            return booleanresult.isValue();
        } else {
            throw new Exception(booleanresult.getMessage());
        }
    }

    /**
     * Shared by the four link queries. Each returned link becomes an entry keyed by its URL, in
     * service order. If two links share a URL, the later description replaces the earlier one but
     * the entry keeps its first position. Links with URLs a, b, a therefore yield two entries, a
     * then b, with a holding the third description. A successful reply with no links gives an
     * empty map.
     */
    private LinkedHashMap<String, String> invokeGetPendingSurveyLinks(
            GetPendingSurveyLinks pendingSurveyLinks) throws Exception {
        LinkedHashMap<String, String> result = new LinkedHashMap<String, String>();

        PendingSurveyLinksListResult resultWS = getService()
                .getPendingSurveyLinks(pendingSurveyLinks, getToken())
                .getPendingSurveyLinksListResult();

        if (resultWS.isSuccessfulExecution()) {
            for (PendingSurveyLink pendingSurveyLink : resultWS
                    .getPendingSurveyLinks()) {
                result.put(pendingSurveyLink.getUrl(),
                        pendingSurveyLink.getDescription());
            }
        } else {
            throw new Exception(resultWS.getMessage());
        }

        return result;
    }
}
