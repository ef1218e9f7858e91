/*
 * Collects route path strings for the Main, Message, Contact, Mine, Moment, Pay and MediaEditor
 * modules, each of the form /Module/name; every module but MediaEditor has an agency_worker path.
 */
package com.syralia.lib_agency;

public class AgencyRoutes {

    /**
     * 主页模块的代理类地址
     */
    public static final String MAIN_WORKER_PATH = "/Main/agency_worker";

    /**
     * Message 模块的地址
     */
    public static final String MESSAGE_AGENCY_PATH = "/Message/agency_message";
    /**
     * Several modules share the name agency_worker, so only the /Message prefix keeps this path
     * distinct; module prefixes must stay unique.
     */
    public static final String MESSAGE_WORKER_PATH = "/Message/agency_worker";


    /**
     * Contact 模块的地址
     */
    public static final String CONTACT_AGENCY_PATH = "/Contact/agency_contact";
    public static final String CONTACT_WORKER_PATH = "/Contact/agency_worker";

    /**
     * Mine 模块的地址
     */
    public static final String MINE_AGENCY_PATH = "/Mine/agency_mine";
    public static final String MINE_WORKER_PATH = "/Mine/agency_worker";
    //皮肤模块方法的地址
    public static final String MINE_SKIN_WORKER_PATH = "/Mine/skin_worker";




    /**
     * Moment 模块的地址
     */
    public static final String MOMENT_WORKER_PATH = "/Moment/agency_worker";
    /**
     * Moment has an agency_method path beside its worker path instead of an agency_ path named
     * after the module.
     */
    public static final String MOMENT_METHOD_PATH = "/Moment/agency_method";


    /**
     * Pay 模块的地址
     */
    public static final String PAY_AGENCY_PATH = "/Pay/agency_pay";
    public static final String PAY_WORKER_PATH = "/Pay/agency_worker";


    /**
     * MediaEditor 模块的地址
     */
    public static final String MEDIA_EDITOR_PATH = "/MediaEditor/agency_media_editor";
}
